// Stand-in for Forge's event bus: the base event with cancellation and results.
package net.minecraftforge.eventbus.api;

/**
 * Has no event phase, unlike Forge's Event, which tracks one through getPhase and setPhase.
 */
public class Event {
    public enum Result { DENY, DEFAULT, ALLOW }

    private boolean canceled;
    private Result result = Result.DEFAULT;

    public boolean isCancelable() {
        return getClass().isAnnotationPresent(Cancelable.class) || hasInheritedAnnotation(Cancelable.class);
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (cancel && !isCancelable()) {
            throw new UnsupportedOperationException("Attempted to cancel an uncancelable event: " + getClass().getName());
        }
        canceled = cancel;
    }

    public boolean hasResult() {
        return hasInheritedAnnotation(HasResult.class);
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result value) {
        result = value;
    }

    private boolean hasInheritedAnnotation(Class<? extends java.lang.annotation.Annotation> type) {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            if (c.isAnnotationPresent(type)) {
                return true;
            }
        }
        return false;
    }
}
