package app.fuel;

/**
 * The tone of a feed, from light to dark purple by amount, then orange, green and grey.
 * ToneColors maps each to its colours by ordinal, so the order is fixed.
 */
public enum ChartColorKind {
    P200,
    P500,
    P800,
    ORANGE,
    GREEN,
    GREY
}
