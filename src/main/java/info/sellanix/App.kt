package info.sellanix

object App {
    // The site the app wraps.
    const val MAIN_ADDRESS = "https://sellanix.info/"

    // A link containing this marker closes the app.
    const val CLOSE_APP_URL = "close_app"
}
