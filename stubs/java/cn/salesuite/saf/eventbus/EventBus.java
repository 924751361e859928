// Stand-in for the SAF library's EventBus: post() calls, synchronously on the caller's thread,
// every registered object's public @Subscribe method whose single parameter accepts the event.
package cn.salesuite.saf.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventBus {

	private final List<Object> mSubscribers = new ArrayList<Object>();

	public void register(Object subscriber) {
		synchronized (mSubscribers) {
			if (!mSubscribers.contains(subscriber)) {
				mSubscribers.add(subscriber);
			}
		}
	}

	public void unregister(Object subscriber) {
		synchronized (mSubscribers) {
			mSubscribers.remove(subscriber);
		}
	}

	public void post(Object event) {
		List<Object> subscribers;
		synchronized (mSubscribers) {
			subscribers = new ArrayList<Object>(mSubscribers);
		}
		for (Object subscriber : subscribers) {
			for (Method method : subscriber.getClass().getMethods()) {
				if (method.getAnnotation(Subscribe.class) == null) {
					continue;
				}
				Class<?>[] params = method.getParameterTypes();
				if (params.length != 1 || !params[0].isAssignableFrom(event.getClass())) {
					continue;
				}
				try {
					method.invoke(subscriber, event);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				} catch (InvocationTargetException e) {
					Throwable cause = e.getCause();
					if (cause instanceof RuntimeException) {
						throw (RuntimeException) cause;
					}
					if (cause instanceof Error) {
						throw (Error) cause;
					}
					throw new RuntimeException(cause);
				}
			}
		}
	}
}
