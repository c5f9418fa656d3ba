package shopserver;

/** Paths of user, shop, search, notice, salesman and chat pages (part of the shop server stand-in). */
final class UserApi {
    private UserApi() {
    }

    static void register(ShopServer s) {
    }
}
