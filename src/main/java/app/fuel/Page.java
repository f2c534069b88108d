package app.fuel;

/**
 * What the fuel page shows: the next feed, the done page or the no-plan message.
 */
public sealed interface Page permits Feed, Done, NoPlan {
}
