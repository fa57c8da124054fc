/*
 * Turns an update-check JSON response into an XUpdate UpdateEntity synchronously. isAsyncParser
 * returns false, which marks the parser as synchronous, so the returning parseJson does the work.
 */
package com.brisavan.util;

import android.util.Log;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.listener.IUpdateParseCallback;
import com.xuexiang.xupdate.proxy.IUpdateParser;

import org.json.JSONObject;

public class UpdateJsonParser implements IUpdateParser {
    @Override
    public UpdateEntity parseJson(String json) throws Exception {

        Log.i("mylog1",json);

        // Expects a "data" object with integer flags change and force, where only 1 means true,
        // and string fields newVersion, desc and packages. A missing key makes JSONObject throw,
        // and the exception goes to the caller.
        JSONObject ob = new JSONObject(json);
        return new UpdateEntity()
                .setHasUpdate(1==ob.getJSONObject("data").getInt("change"))
                .setIsIgnorable(false)
                .setForce(1==ob.getJSONObject("data").getInt("force"))
                .setVersionName(ob.getJSONObject("data").getString("newVersion"))
                .setUpdateContent(ob.getJSONObject("data").getString("desc"))
                .setDownloadUrl(ob.getJSONObject("data").getString("packages"))
                .setSize(0);
    }

    @Override
    public void parseJson(String s, IUpdateParseCallback callback) throws Exception {

    }

    @Override
    public boolean isAsyncParser() {
        return false;
    }
}
