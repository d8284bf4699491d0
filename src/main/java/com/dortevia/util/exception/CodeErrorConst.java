package com.dortevia.util.exception;

/**
 * What went wrong, as ExceptionMainFree reports it.
 */
public enum CodeErrorConst {
    /**
     * The fallback that the single-message ExceptionMainFree constructor sets.
     */
    UNKNOWN,
    NOT_FOUND,
    DB_SAVE_MESSAGE,
    DB_OUT_OF_DATE_AUTO_REFRESH,
    DB_FAILED_EXECUTE
}
