package apiserver;

/** The stand-in server's endpoints for one part of the app. */
class OrderEndpoints {

    static void register(ApiServer server) {
    }
}
