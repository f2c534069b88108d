package app.fuel.ui

import app.fuel.StreamCollector

/** Waits until the Brinobex side is ready, then collects its event stream. */
suspend fun connectionWait(viewModel: PlanViewModel) {
    // Collection starts only after awaitReady returns, so no events are read before then.
    viewModel.brinobex.awaitReady()
    viewModel.brinobex.events.collect(StreamCollector(3, viewModel))
}
