/*
 * Wraps each typed server reply in a status code, a status message, a row count and a body of the
 * type each Api method names, and Gson fills it from the response JSON.
 */
package com.brimenix.mlreader.http;

public class BaseEntity<E> {
    private int statusCode;

    /**
     * Row count from the server, stored and returned as is.
     */
    private int totalrows;

    public int getTotalrows() {
        return totalrows;
    }

    /**
     * The setters return a raw BaseEntity, so a chain of them loses the body's type parameter.
     */
    public BaseEntity setTotalrows(int totalrows) {
        this.totalrows = totalrows;
        return this;
    }

    private String statusMessage;

    private E body;

    public int getStatusCode() {
        return statusCode;
    }

    public BaseEntity setStatusCode(int statusCode) {
        this.statusCode = statusCode;
        return this;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public BaseEntity setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
        return this;
    }

    public E getBody() {
        return body;
    }

    public BaseEntity setBody(E body) {
        this.body = body;
        return this;
    }

}
