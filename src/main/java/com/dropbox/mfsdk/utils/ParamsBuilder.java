package com.dropbox.mfsdk.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ParamsBuilder {
    /**
     * The object's fields by their JSON names; null fields are left out.
     */
    public static Map<String, Object> toMap(Object object) {
        return new HashMap<>((JSONObject) JSON.toJSON(object));
    }
}
