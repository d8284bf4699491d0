/*
 * Builds unchecked errors tagged with an object code and an error code. The coded constructors all
 * lead into the cause-taking one, which prefixes the message with both codes and joins the
 * remaining arguments.
 */
package com.dortevia.util.exception;

import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * The back end's unchecked error: what kind of record it concerns, what went wrong, and a message
 * made of the texts the thrower gives, empty ones left out.
 */
public class ExceptionMainFree extends RuntimeException {

    private final CodeObjectConst codeObject;
    private final CodeErrorConst codeError;

    /**
     * Plain-message form: both codes fall back to UNKNOWN and no code prefix is added.
     */
    public ExceptionMainFree(String message) {
        super(message);
        this.codeObject = CodeObjectConst.UNKNOWN;
        this.codeError = CodeErrorConst.UNKNOWN;
    }

    public ExceptionMainFree(CodeObjectConst codeObject, CodeErrorConst codeError, Object... arguments) {
        this(codeObject, codeError, null, arguments);
    }

    public ExceptionMainFree(CodeObjectConst codeObject, CodeErrorConst codeError, Throwable cause, Object... arguments) {
        // The message is both codes' string forms, then the arguments with nulls and empty texts
        // dropped; e.g. error code NOT_FOUND with ("Part", null, "") gives "<object code>
        // NOT_FOUND: Part".
        super(codeObject + " " + codeError + ": " + join(arguments), cause);
        this.codeObject = codeObject;
        this.codeError = codeError;
    }

    public ExceptionMainFree(CodeObjectConst codeObject, CodeErrorConst codeError, String title, String message, Throwable cause) {
        this(codeObject, codeError, cause, title, message);
    }

    private static String join(Object[] arguments) {
        return Arrays.stream(arguments)
                .filter(Objects::nonNull)
                .map(String::valueOf)
                .filter(text -> !text.isEmpty())
                .collect(Collectors.joining(" "));
    }

    public CodeObjectConst getCodeObject() {
        return codeObject;
    }

    public CodeErrorConst getCodeError() {
        return codeError;
    }
}
