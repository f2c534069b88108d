/*
 * Implements several content bodies behind one c(composer, flags) method, chosen by the kind fixed
 * at construction, and every branch returns H1.A_2.a. The main chain starts at the default kind,
 * which sets up a text style and content colour for its children. It then runs to kind 7, which
 * calls ButtonLambda (kind 1), which places ViewModelLambda (kind 0) inside E.P_2.a. Kind 0
 * obtains a PlanViewModel through a ViewModelStoreOwner and hands it to PlanFormatter.planScreen.
 * Kinds 4 to 6 draw vector icons built once and cached in static fields of MathUtils and
 * PlanFormatter, and kind 3 draws nothing.
 */
package app.fuel.ui;

import E.T_2;

import H.P0_2;
import H.m0_2;

import app.graphics.K_2;

import android.view.View;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.lifecycle.P_2;
import androidx.lifecycle.S_2;
import androidx.lifecycle.U_2;
import androidx.lifecycle.V_2;
import androidx.lifecycle.W_2;

import common.PlanFormatter;
import util.MathUtils;

import java.util.ArrayList;
import java.util.HashMap;

import z0.B;

/**
 * Only kinds 0 to 6 have shared instances; kind 7 is created anew on each pass through the default
 * branch, and any kind above 7 also takes the default branch.
 */
public final class ComposeLambdas implements T1.e_2 {
    public static final ComposeLambdas ViewModelContent = new ComposeLambdas(0);
    public static final ComposeLambdas ButtonContent = new ComposeLambdas(1);
    public static final ComposeLambdas TopBarContent = new ComposeLambdas(2);
    public static final ComposeLambdas EmptyContent = new ComposeLambdas(3);
    public static final ComposeLambdas BackIconContent = new ComposeLambdas(4);
    public static final ComposeLambdas RefreshIconContent = new ComposeLambdas(5);
    public static final ComposeLambdas SettingsIconContent = new ComposeLambdas(6);
    public final int kind;

    public ComposeLambdas(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object c(Object composerObj, Object changedObj) {
        H1.A_2 unit = H1.A_2.a;
        int i = this.kind;
        switch (i) {
            case 0:
                H.o_2 composer = (H.o_2) composerObj;
                // The body runs unless the flags masked with 3 equal 2 and composer.x() is true,
                // in which case composer.K() runs instead; for example, flags 0 or 1 always run
                // the body, while flags 2 run it only when x() is false.
                if ((((Number) changedObj).intValue() & 3) != 2 || !composer.x()) {
                    // Each composer.Q call in this branch is paired with a later
                    // composer.p(false), nested like brackets, and the extra Q inside the null
                    // check is paired inside that same block, so both paths stay balanced; moving
                    // or dropping one of these calls breaks the pairing.
                    composer.Q(1729797275);
                    H.w_2 localOwnerKey = s1.b_2.a;
                    composer.Q(-584162872);
                    // The owner is first read from the composer for s1.b_2.a; only when that is
                    // null is a second lookup made, starting from the View the composer returns
                    // for AndroidCompositionLocals_androidKt.f.
                    V_2 owner = (V_2) composer.k(s1.b_2.a);
                    if (owner == null) {
                        composer.Q(1382572291);
                        View view = (View) composer.k(AndroidCompositionLocals_androidKt.f);
                        U1.i_2.e(view, "<this>");
                        owner = (V_2) Z1.h.D0(Z1.h.F0(Z1.h.E0(view, W_2.h), W_2.i));
                        composer.p(false);
                    }
                    composer.p(false);
                    // Both lookups may come back null, and then the branch stops with this
                    // exception before the provider is built.
                    if (owner == null) {
                        throw new IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner");
                    }
                    // hasDefaultFactory decides both where the extras come from and which provider
                    // constructor arguments are used below; when it is false, r1.a_2.b is taken as
                    // the extras.
                    boolean hasDefaultFactory = owner instanceof androidx.lifecycle.k_2;
                    r1.b_2 extras;
                    if (hasDefaultFactory) {
                        extras = ((b.l_2) owner).c();
                    } else {
                        extras = r1.a_2.b;
                    }
                    U1.d_2 modelClass = U1.u_2.a(PlanViewModel.class);
                    composer.Q(1673618944);
                    U1.i_2.e(extras, "extras");
                    A1.a_2 provider;
                    if (hasDefaultFactory) {
                        U_2 store = ((b.l_2) owner).d();
                        S_2 factory = (S_2) ((b.l_2) owner).t.getValue();
                        U1.i_2.e(factory, "factory");
                        provider = new A1.a_2(store, factory, extras);
                    } else {
                        S_2 factory;
                        if (hasDefaultFactory) {
                            factory = (S_2) ((b.l_2) owner).t.getValue();
                        } else {
                            factory = t1.b_2.a;
                        }
                        r1.b_2 defaultExtras;
                        if (hasDefaultFactory) {
                            defaultExtras = ((b.l_2) owner).c();
                        } else {
                            defaultExtras = r1.a_2.b;
                        }
                        U1.i_2.e(factory, "factory");
                        U1.i_2.e(defaultExtras, "extras");
                        provider = new A1.a_2(((b.l_2) owner).d(), factory, defaultExtras);
                    }
                    // Qualified name of the view model class, used for the default provider key
                    Class javaClass = modelClass.a;
                    U1.i_2.e(javaClass, "jClass");
                    // Anonymous and local classes get no name and leave qualifiedName null, which
                    // the check after this block turns into an IllegalArgumentException.
                    boolean anonymousClass = javaClass.isAnonymousClass();
                    String qualifiedName = null;
                    if (!anonymousClass && !javaClass.isLocalClass()) {
                        boolean array = javaClass.isArray();
                        HashMap classNames = U1.d_2.c;
                        // Arrays are named by their component: a primitive component whose
                        // getName() has an entry in U1.d_2.c gives that entry plus Array, so an
                        // entry X yields XArray, and any other array falls back to kotlin.Array.
                        if (array) {
                            Class componentType = javaClass.getComponentType();
                            if (componentType.isPrimitive()) {
                                String primitiveName = (String) classNames.get(componentType.getName());
                                if (primitiveName != null) {
                                    qualifiedName = primitiveName.concat("Array");
                                }
                            }
                            if (qualifiedName == null) {
                                qualifiedName = "kotlin.Array";
                            }
                        } else {
                            // Non-array classes use the map entry for their runtime name when one
                            // exists, otherwise the canonical name; a top-level PlanViewModel in
                            // this package with no map entry yields app.fuel.ui.PlanViewModel.
                            qualifiedName = (String) classNames.get(javaClass.getName());
                            if (qualifiedName == null) {
                                qualifiedName = javaClass.getCanonicalName();
                            }
                        }
                    }
                    if (qualifiedName == null) {
                        throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
                    }
                    // With the name from the previous example the key becomes
                    // androidx.lifecycle.ViewModelProvider.DefaultKey:app.fuel.ui.PlanViewModel,
                    // so every call with the same class asks the provider for the same key.
                    String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName);
                    P_2 viewModel = ((D0.n_2) provider.e).t(modelClass, key);
                    composer.p(false);
                    composer.p(false);
                    // The provider result is cast to PlanViewModel here, so it must be of that
                    // type for modelClass; planScreen is then called with flags 0.
                    PlanFormatter.planScreen((PlanViewModel) viewModel, composer, 0);
                } else {
                    composer.K();
                }
                break;
            case 1:
                H.o_2 composer1 = (H.o_2) composerObj;
                if ((((Number) changedObj).intValue() & 3) != 2 || !composer1.x()) {
                    P.a_2 surfaceContent = ComposableSingletons.ViewModelLambda;
                    // ViewModelLambda becomes the content passed to E.P_2.a, so this branch is
                    // what brings kind 0, and with it the plan screen, into the output, using
                    // androidx.compose.foundation.layout.a_2.b as the modifier.
                    E.P_2.a(androidx.compose.foundation.layout.a_2.b, null, 0L, 0L, 0.0f, null, surfaceContent, composer1, 12582918, 126);
                } else {
                    composer1.K();
                }
                break;
            case 2:
                H.o_2 composer2 = (H.o_2) composerObj;
                if ((((Number) changedObj).intValue() & 3) != 2 || !composer2.x()) {
                    P.a_2 viewModelLambda = ComposableSingletons.ViewModelLambda;
                    // This branch renders FuelTheme.content with flags 6 and nothing else.
                    FuelTheme.content(6, composer2);
                } else {
                    composer2.K();
                }
                break;
            case 3:
                H.o_2 composer3 = (H.o_2) composerObj;
                // Kind 3 has no content: it only calls composer.K() when the skip condition holds
                // and otherwise does nothing.
                if ((((Number) changedObj).intValue() & 3) == 2 && composer3.x()) {
                    composer3.K();
                }
                break;
            case 4:
                H.o_2 composer4 = (H.o_2) composerObj;
                if ((((Number) changedObj).intValue() & 3) != 2 || !composer4.x()) {
                    // The icon is built on first use and stored in MathUtils.backArrowIcon, so
                    // later passes reuse the stored object; clearing that field forces a rebuild
                    // from the nodes below.
                    g0.e_2 backIcon = MathUtils.backArrowIcon;
                    if (backIcon == null) {
                        g0.d_2 builder = new g0.d_2("AutoMirrored.Filled.ArrowBack", true);
                        int fillType = g0.y_2.a;
                        K_2 fill = new K_2(a0.r_2.b);
                        // The node list is handed to g0.d_2.a exactly as built, so the order of
                        // these adds is the order of the path.
                        ArrayList pathNodes = new ArrayList(32);
                        pathNodes.add(new g0.l_2(20.0f, 11.0f));
                        pathNodes.add(new g0.j_2(7.83f));
                        pathNodes.add(new g0.p_2(5.59f, -5.59f));
                        pathNodes.add(new g0.k_2(12.0f, 4.0f));
                        pathNodes.add(new g0.p_2(-8.0f, 8.0f));
                        pathNodes.add(new g0.p_2(8.0f, 8.0f));
                        pathNodes.add(new g0.p_2(1.41f, -1.41f));
                        pathNodes.add(new g0.k_2(7.83f, 13.0f));
                        pathNodes.add(new g0.j_2(20.0f));
                        pathNodes.add(new g0.r_2(3, false));
                        pathNodes.add(g0.h.b);
                        // The finished node list and fill go to g0.d_2.a before builder.b() is
                        // called, and that order is kept in all three icon branches.
                        g0.d_2.a(builder, pathNodes, fill);
                        backIcon = builder.b();
                        MathUtils.backArrowIcon = backIcon;
                    }
                    // Each icon branch passes the built icon, a label matching that icon, and
                    // flags 48.
                    E.z_2.a(backIcon, "Back", null, 0L, composer4, 48);
                } else {
                    composer4.K();
                }
                break;
            case 5:
                H.o_2 composer5 = (H.o_2) composerObj;
                if ((((Number) changedObj).intValue() & 3) != 2 || !composer5.x()) {
                    // This uses the same build-once pattern as the back arrow, cached in
                    // MathUtils.refreshIcon and built with the name Filled.Refresh and false
                    // instead of true.
                    g0.e_2 refreshIcon = MathUtils.refreshIcon;
                    if (refreshIcon == null) {
                        g0.d_2 refreshBuilder = new g0.d_2("Filled.Refresh", false);
                        int refreshFillType = g0.y_2.a;
                        K_2 refreshFill = new K_2(a0.r_2.b);
                        P0_2 pathBuilder = new P0_2(2);
                        // refreshNodes is pathBuilder's own list d, so nodes added directly here
                        // and any added through pathBuilder share one sequence in call order.
                        ArrayList refreshNodes = pathBuilder.d;
                        refreshNodes.add(new g0.l_2(17.65f, 6.35f));
                        refreshNodes.add(new g0.i_2(16.2f, 4.9f, 14.21f, 4.0f, 12.0f, 4.0f));
                        pathBuilder.b(-4.42f, 0.0f, -7.99f, 3.58f, -7.99f, 8.0f);
                        pathBuilder.e(3.57f, 8.0f, 7.99f, 8.0f);
                        pathBuilder.b(3.73f, 0.0f, 6.84f, -2.55f, 7.73f, -6.0f);
                        refreshNodes.add(new g0.o_2(-2.08f));
                        pathBuilder.b(-0.82f, 2.33f, -3.04f, 4.0f, -5.65f, 4.0f);
                        pathBuilder.b(-3.31f, 0.0f, -6.0f, -2.69f, -6.0f, -6.0f);
                        pathBuilder.e(2.69f, -6.0f, 6.0f, -6.0f);
                        pathBuilder.b(1.66f, 0.0f, 3.14f, 0.69f, 4.22f, 1.78f);
                        pathBuilder.c(13.0f, 11.0f);
                        refreshNodes.add(new g0.o_2(7.0f));
                        refreshNodes.add(new g0.s_2(3, false));
                        pathBuilder.d(-2.35f, 2.35f);
                        refreshNodes.add(g0.h.b);
                        g0.d_2.a(refreshBuilder, refreshNodes, refreshFill);
                        refreshIcon = refreshBuilder.b();
                        MathUtils.refreshIcon = refreshIcon;
                    }
                    E.z_2.a(refreshIcon, "Refresh", null, 0L, composer5, 48);
                } else {
                    composer5.K();
                }
                break;
            case 6:
                H.o_2 composer6 = (H.o_2) composerObj;
                if ((((Number) changedObj).intValue() & 3) != 2 || !composer6.x()) {
                    // The settings icon is cached on PlanFormatter rather than MathUtils, but is
                    // built and reused the same way.
                    g0.e_2 settingsIcon = PlanFormatter.settingsIcon;
                    if (settingsIcon == null) {
                        g0.d_2 settingsBuilder = new g0.d_2("Filled.Settings", false);
                        int settingsFillType = g0.y_2.a;
                        K_2 settingsFill = new K_2(a0.r_2.b);
                        P0_2 settingsPathBuilder = new P0_2(2);
                        ArrayList settingsNodes = settingsPathBuilder.d;
                        settingsNodes.add(new g0.l_2(19.14f, 12.94f));
                        settingsPathBuilder.b(0.04f, -0.3f, 0.06f, -0.61f, 0.06f, -0.94f);
                        settingsPathBuilder.b(0.0f, -0.32f, -0.02f, -0.64f, -0.07f, -0.94f);
                        settingsPathBuilder.d(2.03f, -1.58f);
                        settingsPathBuilder.b(0.18f, -0.14f, 0.23f, -0.41f, 0.12f, -0.61f);
                        settingsPathBuilder.d(-1.92f, -3.32f);
                        settingsPathBuilder.b(-0.12f, -0.22f, -0.37f, -0.29f, -0.59f, -0.22f);
                        settingsPathBuilder.d(-2.39f, 0.96f);
                        settingsPathBuilder.b(-0.5f, -0.38f, -1.03f, -0.7f, -1.62f, -0.94f);
                        settingsPathBuilder.c(14.4f, 2.81f);
                        settingsPathBuilder.b(-0.04f, -0.24f, -0.24f, -0.41f, -0.48f, -0.41f);
                        settingsNodes.add(new g0.o_2(-3.84f));
                        settingsPathBuilder.b(-0.24f, 0.0f, -0.43f, 0.17f, -0.47f, 0.41f);
                        settingsPathBuilder.c(9.25f, 5.35f);
                        settingsNodes.add(new g0.i_2(8.66f, 5.59f, 8.12f, 5.92f, 7.63f, 6.29f));
                        settingsPathBuilder.c(5.24f, 5.33f);
                        settingsPathBuilder.b(-0.22f, -0.08f, -0.47f, 0.0f, -0.59f, 0.22f);
                        settingsPathBuilder.c(2.74f, 8.87f);
                        settingsNodes.add(new g0.i_2(2.62f, 9.08f, 2.66f, 9.34f, 2.86f, 9.48f));
                        settingsPathBuilder.d(2.03f, 1.58f);
                        settingsNodes.add(new g0.i_2(4.84f, 11.36f, 4.8f, 11.69f, 4.8f, 12.0f));
                        settingsPathBuilder.e(0.02f, 0.64f, 0.07f, 0.94f);
                        settingsPathBuilder.d(-2.03f, 1.58f);
                        settingsPathBuilder.b(-0.18f, 0.14f, -0.23f, 0.41f, -0.12f, 0.61f);
                        settingsPathBuilder.d(1.92f, 3.32f);
                        settingsPathBuilder.b(0.12f, 0.22f, 0.37f, 0.29f, 0.59f, 0.22f);
                        settingsPathBuilder.d(2.39f, -0.96f);
                        settingsPathBuilder.b(0.5f, 0.38f, 1.03f, 0.7f, 1.62f, 0.94f);
                        settingsPathBuilder.d(0.36f, 2.54f);
                        settingsPathBuilder.b(0.05f, 0.24f, 0.24f, 0.41f, 0.48f, 0.41f);
                        settingsNodes.add(new g0.o_2(3.84f));
                        settingsPathBuilder.b(0.24f, 0.0f, 0.44f, -0.17f, 0.47f, -0.41f);
                        settingsPathBuilder.d(0.36f, -2.54f);
                        settingsPathBuilder.b(0.59f, -0.24f, 1.13f, -0.56f, 1.62f, -0.94f);
                        settingsPathBuilder.d(2.39f, 0.96f);
                        settingsPathBuilder.b(0.22f, 0.08f, 0.47f, 0.0f, 0.59f, -0.22f);
                        settingsPathBuilder.d(1.92f, -3.32f);
                        settingsPathBuilder.b(0.12f, -0.22f, 0.07f, -0.47f, -0.12f, -0.61f);
                        settingsPathBuilder.c(19.14f, 12.94f);
                        // close is added twice: once after the outer run of nodes returns to its
                        // starting point (19.14, 12.94), and once after the second run that starts
                        // at (12, 15.6).
                        g0.h close = g0.h.b;
                        settingsNodes.add(close);
                        settingsNodes.add(new g0.l_2(12.0f, 15.6f));
                        settingsPathBuilder.b(-1.98f, 0.0f, -3.6f, -1.62f, -3.6f, -3.6f);
                        settingsPathBuilder.e(1.62f, -3.6f, 3.6f, -3.6f);
                        settingsPathBuilder.e(3.6f, 1.62f, 3.6f, 3.6f);
                        settingsNodes.add(new g0.m_2(2, true));
                        settingsNodes.add(close);
                        g0.d_2.a(settingsBuilder, settingsNodes, settingsFill);
                        settingsIcon = settingsBuilder.b();
                        PlanFormatter.settingsIcon = settingsIcon;
                    }
                    E.z_2.a(settingsIcon, "Settings", null, 0L, composer6, 48);
                } else {
                    composer6.K();
                }
                break;
            case 7:
                H.o_2 composer7 = (H.o_2) composerObj;
                if ((((Number) changedObj).intValue() & 3) != 2 || !composer7.x()) {
                    // Kind 7 calls ButtonLambda, the P.a_2 built around kind 1, with flags 0.
                    Integer zero = 0;
                    ComposableSingletons.ButtonLambda.c(composer7, zero);
                } else {
                    composer7.K();
                }
                break;
            default:
                H.o_2 composer8 = (H.o_2) composerObj;
                if ((((Number) changedObj).intValue() & 3) != 2 || !composer8.x()) {
                    // Two provided values are prepared for the children: the text style from
                    // FuelTheme.typography.k copied with FuelTheme.contentColor, and that same
                    // colour wrapped in a0.r_2 for E.s_2.a.
                    m0_2[] providedValues = new m0_2[2];
                    H.w_2 localTextStyle = T_2.a;
                    B style = FuelTheme.typography.k;
                    long color = FuelTheme.contentColor;
                    providedValues[0] = localTextStyle.a(B.a(style, color, 0L, null, null, 0L, 0L, null, null, 16777214));
                    providedValues[1] = E.s_2.a.a(new a0.r_2(color));
                    P.a_2 singletonLambda = ComposableSingletons.ViewModelLambda;
                    // The child content given to H.d_2.b with providedValues is a new kind 7
                    // instance wrapped by P.f_2.b under key 2113841011; it starts the chain kind
                    // 7, ButtonLambda, kind 1, ViewModelLambda, kind 0.
                    H.d_2.b(providedValues, P.f_2.b(2113841011, new ComposeLambdas(7), composer8), composer8, 56);
                } else {
                    composer8.K();
                }
                break;
        }
        return unit;
    }
}
