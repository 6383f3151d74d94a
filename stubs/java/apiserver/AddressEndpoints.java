package apiserver;

/** The stand-in server's endpoints for one part of the app. */
class AddressEndpoints {

    static void register(ApiServer server) {
    }
}
