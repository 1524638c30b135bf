package configs

/** Route of the main page: "/app/index", or "/module_king/index" in the review state. */
var APP_MAIN = "/app/index"
