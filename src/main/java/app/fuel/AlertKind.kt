package app.fuel

/** The tone of an in-ride alert, which sets its colour. */
enum class AlertKind { Planned, More, Less, Skip, Feed, Error }
