package entity

/** Base of the backend's answers: the error code (0 = ok) and message. */
open class BaseEntity {
    var errorCode: Int = 0
    var errorMessage: String = ""
}
