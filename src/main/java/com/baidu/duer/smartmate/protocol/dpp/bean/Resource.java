/*
 * Describes a playable resource as a type string plus data that wraps a DataApi, which holds an
 * HTTP method, a URL and an ApiType. ResourceData is both Parcelable and Serializable. Its parcel
 * form carries only api, written with writeSerializable and read back with readSerializable. For
 * that reason DataApi, and the ApiType it holds, must remain Serializable.
 */
package com.baidu.duer.smartmate.protocol.dpp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Resource implements Serializable {

        private String type;
        private ResourceData data;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public ResourceData getData() {
            return data;
        }

        public void setData(ResourceData data) {
            this.data = data;
        }


    /**
     * Parcel round trip: writeToParcel writes api and the protected constructor reads it back. Any
     * added field must be written and read in the same order in both.
     */
    public static class ResourceData implements Parcelable, Serializable {

        private DataApi api;

        public DataApi getApi() {
            return api;
        }

        public void setApi(DataApi api) {
            this.api = api;
        }

        @Override
        public int describeContents() {
            // 0 signals that the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeSerializable(this.api);
        }

        public ResourceData() {
        }

        protected ResourceData(Parcel in) {
            this.api = (DataApi) in.readSerializable();
        }

        /**
         * Android locates this by the name CREATOR to rebuild instances from a parcel, so it must
         * stay public static final with this name.
         */
        public static final Parcelable.Creator<ResourceData> CREATOR = new Parcelable.Creator<ResourceData>() {
            @Override
            public ResourceData createFromParcel(Parcel source) {
                return new ResourceData(source);
            }

            @Override
            public ResourceData[] newArray(int size) {
                return new ResourceData[size];
            }
        };
    }

    public static class DataApi implements Serializable {

        private String method;
        private String url;
        /**
         * Java serialises enum values by constant name, so renaming an ApiType constant breaks
         * data serialised earlier.
         */
        private ApiType apiType;

        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public ApiType getApiType() {
            return apiType;
        }

        public void setApiType(ApiType apiType) {
            this.apiType = apiType;
        }

        /**
         * Stores the arguments without checks; any of them may be null.
         */
        public DataApi(String method, String url, ApiType apiType) {
            this.method = method;
            this.url = url;
            this.apiType = apiType;
        }

        /**
         * Leaves method, url and apiType null until the setters run.
         */
        public DataApi() {
        }

        @Override
        public String toString() {
            return "DataApi{" +
                    "method='" + method + '\'' +
                    ", url='" + url + '\'' +
                    ", apiType=" + apiType +
                    '}';
        }
    }

    /**
     * Lowercase constant names; since enums are matched by name, these spellings are the values
     * that appear when they are serialised.
     */
    public enum ApiType {
        list, history, detailinfo, lrc
    }
}
