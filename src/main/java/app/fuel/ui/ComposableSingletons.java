/*
 * Holds ten shared P.a_2 wrappers, each built once with its own fixed integer key, false, and one
 * kind-selected instance from ComposeLambdas (kinds 0 to 6) or ButtonLambdas (kinds 0 to 2).
 * ComposeLambdas reads ViewModelLambda and calls ButtonLambda, so these fields also link the
 * content bodies to each other.
 */
package app.fuel.ui;

public abstract class ComposableSingletons {
    public static final P.a_2 ViewModelLambda = new P.a_2(-436914157, false, ComposeLambdas.ViewModelContent);
    public static final P.a_2 ButtonLambda = new P.a_2(-828101618, false, ComposeLambdas.ButtonContent);
    public static final P.a_2 TopBarLambda = new P.a_2(1575775688, false, ComposeLambdas.TopBarContent);
    public static final P.a_2 EmptyLambda = new P.a_2(545091236, false, ComposeLambdas.EmptyContent);
    public static final P.a_2 BackIconLambda = new P.a_2(-1544444539, false, ComposeLambdas.BackIconContent);
    public static final P.a_2 RefreshIconLambda = new P.a_2(-1141102890, false, ComposeLambdas.RefreshIconContent);
    public static final P.a_2 SettingsIconLambda = new P.a_2(-199514497, false, ComposeLambdas.SettingsIconContent);
    public static final P.a_2 OpenSettingsLambda = new P.a_2(-414191801, false, ButtonLambdas.OpenSettingsContent);
    public static final P.a_2 FuelPlanCardLambda = new P.a_2(-1254258986, false, ButtonLambdas.FuelPlanCardContent);
    public static final P.a_2 CancelButtonLambda = new P.a_2(700428426, false, ButtonLambdas.CancelButtonContent);
}
