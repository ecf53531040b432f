package fr.zenberel.modules.common.rest;

/**
 * The envelope of the content API's answers: {"success": true, "data": ...} or
 * {"success": false, "message": "..."}.
 */
public class ResultDTO<T> {

    public boolean success;
    public T data;
    public String message;
}
