package com.obtador.models;

import com.obtador.exceptions.UserRegistrationException;
import com.obtador.utils.JsonUtils;

import org.json.JSONObject;

/**
 * Sales user of sales_login.php, read like UserModel: "data" carries user_id and user_name.
 */
public class SalesModel extends Model {

    private long id;
    private String name;

    /**
     * A null or missing "data" means the server refused; its "msg" becomes the exception message.
     */
    public static SalesModel parseSalesModel(JSONObject json) throws UserRegistrationException {
        if (json.isNull(DATA)) {
            throw new UserRegistrationException(JsonUtils.getString(json, "msg"));
        }
        JSONObject data = JsonUtils.getJsonObject(json, DATA);
        SalesModel salesModel = new SalesModel();
        salesModel.id = JsonUtils.getLong(data, "user_id");
        salesModel.name = JsonUtils.getString(data, "user_name");
        return salesModel;
    }
}
