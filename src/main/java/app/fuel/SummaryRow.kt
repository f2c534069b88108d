package app.fuel

/** The optional rows of the fuel page, enabled as the view gets taller. */
enum class SummaryRow { CHART, THEN, EATEN }
