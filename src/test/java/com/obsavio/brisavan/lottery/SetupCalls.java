package com.obsavio.brisavan.lottery;

import com.brisavan.data.model.user.AddressInfo;
import com.brisavan.util.StringUtils;
import com.obsavio.brisavan.AppTestBase;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import unnamed.AppContext;

/** Setup through the app's own API calls, for the logged-in user. */
abstract class SetupCalls extends AppTestBase {
    /** The seed account of these tests, with balance, coins and group-buy chances (stubs/backend/seed.json). */
    static final String SEED = "13800000070";

    static RequestBody body(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return AppContext.http().createBody(m);
    }

    static String tok() {
        return AppContext.user().getToken();
    }

    /** Sets the pay password 123456 (reset by SMS, whatever it was) and returns its md5. */
    static String payPwd(String mobile) throws Exception {
        String pwd = StringUtils.md5("123456");
        await(AppContext.http().getSms(body("mobile", mobile)));
        await(AppContext.http().resetPayPwd(body("newPayPwd", pwd, "reNewPayPwd", pwd,
                "validationCode", server.lastSmsCode(mobile)), tok()));
        return pwd;
    }

    /** The user's default address, added when there is none. */
    static AddressInfo defaultAddress(String mobile) {
        for (int round = 0; round < 2; round++) {
            for (AddressInfo a : await(AppContext.http().getAddressList(tok())).getR()) if (a.isDefault()) return a;
            await(AppContext.http().newAddress(body("name", "收货人", "mobile", mobile, "province", "浙江省",
                    "city", "杭州市", "area", "西湖区", "address", "文三路1号", "isDefault", true), tok()));
        }
        throw new AssertionError("no default address");
    }
}
