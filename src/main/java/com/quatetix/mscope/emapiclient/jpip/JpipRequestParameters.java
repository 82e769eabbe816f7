/*
 * Holds the parameters of a JPIP request, copied from any RequestParameters. The id is fixed at
 * construction, name, path, query and timeout can be changed afterwards, and the MIME type cannot.
 */
package com.quatetix.mscope.emapiclient.jpip;

import annotation.actions.AbstractRequestParameters;
import annotation.actions.RequestParameters;

public class JpipRequestParameters extends AbstractRequestParameters {
    private final String id;
    private String name;
    private String path;
    private String query;
    private String mimeType;
    private int timeout;

    /**
     * Each value is read from other once, so later changes to other are not seen here and changes
     * here do not reach other.
     */
    public JpipRequestParameters(RequestParameters other) {
        this.id = other.getId();
        this.name = other.getName();
        this.path = other.getPath();
        this.query = other.getQuery();
        this.mimeType = other.getMimeType();
        this.timeout = other.getTimeout();
    }

    /**
     * The copy keeps the same id; changes to the copy's name, path, query or timeout leave this
     * object untouched.
     */
    public JpipRequestParameters copy() {
        return new JpipRequestParameters(this);
    }

    /**
     * Identity is the id, so a copy has the same identity as its source.
     */
    public String getIdentity() {
        return getId();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    @Override
    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }
}
