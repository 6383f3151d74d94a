/*
 * Singleton event bus driven by reflection. register scans an object's public methods once and
 * keeps one-argument @Subscribe methods and no-argument @Produce methods. It also exchanges
 * current values with objects already registered. post passes an event to each subscriber method
 * whose parameter type accepts it. Objects are kept in registration order and matched by equals
 * and hashCode.
 */
package zm.zmstudio.zmframework.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件总线：register的对象中带@Subscribe的单参数方法按参数类型接收post的事件；
 * 带@Produce的无参方法在订阅者注册时提供该类型的当前值。
 */
public class BusProvider {

    private static final BusProvider BUS = new BusProvider();

    private final Map<Object, List<Method>> subscribers = new LinkedHashMap<>();
    private final Map<Object, List<Method>> producers = new LinkedHashMap<>();

    public static BusProvider getInstance() {
        return BUS;
    }

    public synchronized void register(Object object) {
        // Registering the same object twice does nothing; an object with neither kind of method is
        // never stored, so it is scanned again on each call.
        if (subscribers.containsKey(object) || producers.containsKey(object)) {
            return;
        }
        List<Method> subscribe = new ArrayList<>();
        List<Method> produce = new ArrayList<>();
        for (Method method : object.getClass().getMethods()) {
            // getMethods lists only public methods, inherited ones included; a one-parameter
            // method with both annotations counts as a subscriber.
            if (method.isAnnotationPresent(Subscribe.class) && method.getParameterTypes().length == 1) {
                subscribe.add(method);
            } else if (method.isAnnotationPresent(Produce.class) && method.getParameterTypes().length == 0) {
                produce.add(method);
            }
        }
        // 新的订阅者先收到已注册生产者的当前值，新的生产者把当前值发给已注册的订阅者
        for (Map.Entry<Object, List<Method>> entry : producers.entrySet()) {
            for (Method producer : entry.getValue()) {
                deliver(object, subscribe, produce(entry.getKey(), producer));
            }
        }
        // Neither map holds this object yet, so it never receives values from its own producers.
        for (Method producer : produce) {
            Object event = produce(object, producer);
            for (Map.Entry<Object, List<Method>> entry : new ArrayList<>(subscribers.entrySet())) {
                deliver(entry.getKey(), entry.getValue(), event);
            }
        }
        if (!subscribe.isEmpty()) {
            subscribers.put(object, subscribe);
        }
        if (!produce.isEmpty()) {
            producers.put(object, produce);
        }
    }

    public synchronized void unregister(Object object) {
        subscribers.remove(object);
        producers.remove(object);
    }

    public void post(Object event) {
        List<Map.Entry<Object, List<Method>>> targets;
        synchronized (this) {
            // Only the snapshot is taken under the lock, and delivery runs outside it, so handlers
            // may register, unregister or post.
            targets = new ArrayList<>(subscribers.entrySet());
        }
        for (Map.Entry<Object, List<Method>> entry : targets) {
            deliver(entry.getKey(), entry.getValue(), event);
        }
    }

    private static Object produce(Object target, Method producer) {
        try {
            return producer.invoke(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }

    private static void deliver(Object target, List<Method> methods, Object event) {
        // A null event, including a null returned by a producer, reaches no one.
        if (event == null) {
            return;
        }
        for (Method method : methods) {
            // Matching uses isInstance, so an Integer reaches methods that take Integer, Number or
            // Object.
            if (method.getParameterTypes()[0].isInstance(event)) {
                try {
                    // An exception from a handler is rethrown unchecked with its cause and skips
                    // the remaining handlers.
                    method.invoke(target, event);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                }
            }
        }
    }
}
