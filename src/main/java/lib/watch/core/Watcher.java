package lib.watch.core;

/** Watches objects that should soon be garbage (destroyed fragments) for leaks. */
public interface Watcher {
    void watch(Object watchedReference);
}
