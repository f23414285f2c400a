// Stand-in for the LuckPerms mod: registered into the real LuckPerms API, it answers the few calls the
// mod makes from the data of the console's `lp` line, and refuses every other call.
package net.luckperms.standin;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.OptionalInt;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.cacheddata.CachedDataManager;
import net.luckperms.api.cacheddata.CachedMetaData;
import net.luckperms.api.model.group.Group;
import net.luckperms.api.model.group.GroupManager;
import net.luckperms.api.model.user.User;
import net.luckperms.api.model.user.UserManager;

public final class LuckPermsStandIn {
    private record UserData(String group, String prefix, String suffix) {
    }

    private static final Map<UUID, UserData> USERS = new ConcurrentHashMap<>();
    private static final Map<String, Integer> GROUP_WEIGHTS = new ConcurrentHashMap<>();

    private LuckPermsStandIn() {
    }

    public static void register() throws ReflectiveOperationException {
        LuckPerms api = proxy(LuckPerms.class, Map.of(
                "getUserManager", a -> proxy(UserManager.class, Map.of("getUser", b -> user((UUID) b[0]))),
                "getGroupManager", a -> proxy(GroupManager.class, Map.of("getGroup", b -> group((String) b[0])))));
        Method register = LuckPermsProvider.class.getDeclaredMethod("register", LuckPerms.class);
        register.setAccessible(true);
        register.invoke(null, api);
    }

    /** A user's primary group with its weight, and the user's prefix and suffix (null when unset). */
    public static void set(UUID id, String group, int weight, String prefix, String suffix) {
        USERS.put(id, new UserData(group, prefix, suffix));
        // The last set call for a group decides its weight for all users.
        GROUP_WEIGHTS.put(group, weight);
    }

    private static User user(UUID id) {
        UserData data = USERS.get(id);
        if (data == null) {
            return null;
        }
        CachedMetaData meta = proxy(CachedMetaData.class, Map.of("getPrefix", a -> data.prefix(), "getSuffix", a -> data.suffix()));
        CachedDataManager cached = proxy(CachedDataManager.class, Map.of("getMetaData", a -> meta));
        return proxy(User.class, Map.of("getPrimaryGroup", a -> data.group(), "getCachedData", a -> cached));
    }

    private static Group group(String name) {
        Integer weight = GROUP_WEIGHTS.get(name);
        // The weight is always present here, but LuckPerms returns an empty OptionalInt for a
        // group with no weight set.
        return weight == null ? null : proxy(Group.class, Map.of("getWeight", a -> OptionalInt.of(weight)));
    }

    private static <T> T proxy(Class<T> type, Map<String, Function<Object[], Object>> answers) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            Function<Object[], Object> answer = answers.get(method.getName());
            // Every unlisted method throws here, including toString, equals and hashCode, whereas
            // LuckPerms implements the whole API.
            if (answer == null) {
                throw new UnsupportedOperationException("LuckPerms stand-in does not answer " + method.getName());
            }
            return answer.apply(args);
        }));
    }
}
