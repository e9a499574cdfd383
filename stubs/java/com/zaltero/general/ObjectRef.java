/*
 * Stand-in for the reading engine's Java API (com.zaltero.general, a native renderer that is not
 * available): an opaque handle. The engine's calls fill it or hand it out; here it points at the
 * stand-in's Java object.
 */
package com.zaltero.general;

public class ObjectRef {
    Object ref;

    public ObjectRef() {
    }

    ObjectRef(Object ref) {
        this.ref = ref;
    }

    static ObjectRef of(Object ref) {
        return ref == null ? null : new ObjectRef(ref);
    }

    @SuppressWarnings("unchecked")
    static <T> T get(ObjectRef handle, Class<T> type) {
        if (handle == null || !type.isInstance(handle.ref)) {
            return null;
        }
        return (T) handle.ref;
    }
}
