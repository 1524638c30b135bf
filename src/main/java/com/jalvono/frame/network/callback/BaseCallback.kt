package com.jalvono.frame.network.callback

import retrofit2.Callback

/**
 * Base of the app's Retrofit callbacks; subclasses handle response and failure.
 */
abstract class BaseCallback<T> : Callback<T>
