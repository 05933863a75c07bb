/*
 * Part of the community server replacement (CommunityServer): the IM's enterprise address book, which the app
 * sets up with mobile.host as its base URL (FeManager -> EABManager.init). The app calls one route,
 * GET /mobile/im/ultra/org/person/view (a person's card, EABManager.getPersonDetail), answered from the people
 * CommunityData keeps; the caller's access token must be one the server issued (401 otherwise), an unknown
 * person is 404.
 */
package stubserver.community;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;

final class AddressBook {

    private AddressBook() {
    }

    static void answer(HttpExchange ex, CommunityData data) throws java.io.IOException {
        try {
            JsonObject q = CommunityServer.query(ex.getRequestURI().getRawQuery());
            int status = 200;
            String body;
            try {
                if (!ex.getRequestURI().getPath().equals("/mobile/im/ultra/org/person/view")) {
                    throw new CommunityServer.Refusal(404, 3000);
                }
                JsonObject token = new JsonObject();
                token.addProperty("access_token", CommunityServer.str(q, "access_token"));
                data.secure("/person/current", token);
                JsonObject find = token.deepCopy();
                find.addProperty("pID", CommunityServer.str(q, "personID"));
                JsonObject p = JsonParser.parseString(data.secure("/person/find", find)).getAsJsonObject();
                JsonObject card = new JsonObject();
                card.addProperty("personID", CommunityServer.str(p, "pID"));
                card.addProperty("name", CommunityServer.str(p, "pName"));
                card.addProperty("phone", CommunityServer.str(p, "mobile"));
                card.addProperty("email", CommunityServer.str(p, "email"));
                card.addProperty("comID", CommunityServer.str(p, "cID"));
                body = card.toString();
            } catch (CommunityServer.Refusal r) {
                status = r.status;
                body = "{\"errorCode\":" + r.code + "}";
            }
            CommunityServer.send(ex, status, "application/json", body.getBytes(StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw e;
        } catch (Exception e) {
            throw new java.io.IOException(e);
        }
    }
}
