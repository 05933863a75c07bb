package com.symetor.fintech.app.commons.http.constructor;

import android.text.TextUtils;

import com.symetor.fintech.app.commons.http.helper.BaseApiHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * A request as built by a Builder: uri (with an optional base URL in front), headers, query and
 * form fields, multipart parts, the expected response body class and the HTTP method.
 */
public abstract class BaseRequestConstructor implements IRequestConstructor {

    private String uri;
    private String baseUrl;
    private BaseApiHelper.ApiMethod apiMethod = BaseApiHelper.ApiMethod.POST;
    private final Map<String, String> headers;
    private final Map<String, String> queries;
    private final Map<String, String> fieldMap;
    private final Map<String, RequestBody> parts;
    private final List<MultipartBody.Part> fileParts;
    private final Class responseBodyClass;

    protected BaseRequestConstructor(BaseBuilder builder) {
        this.uri = builder.uri;
        this.baseUrl = builder.baseUrl;
        this.headers = builder.headers;
        this.queries = builder.queries;
        this.fieldMap = builder.fieldMap;
        this.parts = builder.parts;
        this.fileParts = builder.fileParts;
        this.responseBodyClass = builder.responseBodyClass;
    }

    /**
     * The relative uri, or the base URL joined with it when a base URL is set.
     */
    @Override
    public String getUri() {
        if (TextUtils.isEmpty(baseUrl) || uri == null || uri.startsWith("http")) {
            return uri;
        }
        if (baseUrl.endsWith("/") && uri.startsWith("/")) {
            return baseUrl + uri.substring(1);
        }
        if (baseUrl.endsWith("/") || uri.startsWith("/")) {
            return baseUrl + uri;
        }
        return baseUrl + "/" + uri;
    }

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public BaseApiHelper.ApiMethod getApiMethod() {
        return apiMethod;
    }

    @Override
    public void setApiMethod(BaseApiHelper.ApiMethod apiMethod) {
        this.apiMethod = apiMethod;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getQueries() {
        return queries;
    }

    @Override
    public Map<String, String> getFieldMap() {
        return fieldMap;
    }

    @Override
    public Map<String, RequestBody> getParts() {
        return parts;
    }

    @Override
    public List<MultipartBody.Part> getFileParts() {
        return fileParts;
    }

    @Override
    public Class getResponseBodyClass() {
        return responseBodyClass;
    }

    /**
     * Builder base; T is the concrete builder so that chained calls keep its type.
     */
    @SuppressWarnings("unchecked")
    public abstract static class BaseBuilder<T extends BaseBuilder> {
        protected String uri;
        protected String baseUrl;
        protected Map<String, String> headers = new HashMap<>();
        protected Map<String, String> queries = new HashMap<>();
        protected Map<String, String> fieldMap = new HashMap<>();
        protected Map<String, RequestBody> parts = new HashMap<>();
        protected List<MultipartBody.Part> fileParts = new ArrayList<>();
        protected Class responseBodyClass;

        public BaseBuilder() {
        }

        public BaseBuilder(String uri) {
            this.uri = uri;
        }

        public T setUri(String uri) {
            this.uri = uri;
            return (T) this;
        }

        public T setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return (T) this;
        }

        public T setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return (T) this;
        }

        public T addHeader(String key, String value) {
            headers.put(key, value);
            return (T) this;
        }

        public T addHeaders(Map<String, String> headers) {
            if (headers != null) {
                this.headers.putAll(headers);
            }
            return (T) this;
        }

        public T addPart(String name, String value) {
            parts.put(name, RequestBody.create(MediaType.parse("text/plain"), value == null ? "" : value));
            return (T) this;
        }

        public T addFilePart(String name, String fileName, File file) {
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            fileParts.add(MultipartBody.Part.createFormData(name, fileName, body));
            return (T) this;
        }

        public T addFileParts(String name, List<File> files) {
            if (files != null) {
                for (File file : files) {
                    addFilePart(name, file.getName(), file);
                }
            }
            return (T) this;
        }

        public T setResponseBodyClass(Class responseBodyClass) {
            this.responseBodyClass = responseBodyClass;
            return (T) this;
        }

        public abstract BaseRequestConstructor build();
    }
}
