package apiserver;

/** The stand-in server's endpoints for one part of the app. */
class AccountEndpoints {

    static void register(ApiServer server) {
    }
}
