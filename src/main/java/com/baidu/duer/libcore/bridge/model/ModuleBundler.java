/*
 * Mutable holder for a module request: source Context, target key, name, request code, extras
 * Bundle and an IntentType that defaults to activity. Callers fill it through setters and read it
 * back through getters. Equality and hashing depend only on name. Two instances with the same name
 * but different targets or extras are therefore equal, and so are two with null names.
 */
package com.baidu.duer.libcore.bridge.model;

import android.content.Context;
import android.os.Bundle;

import com.baidu.duer.libcore.bridge.intent.IntentType;

public class ModuleBundler {
    Context sourceContext;
    String targetKey;
    String name;
    int requestCode;
    Bundle bundle;
    IntentType type = IntentType.activity;

    public ModuleBundler() {
    }

    public ModuleBundler(String name) {
        this.name = name;
    }

    public Context getSourceContext() {
        return sourceContext;
    }

    public void setSourceContext(Context sourceContext) {
        this.sourceContext = sourceContext;
    }

    public String getTargetKey() {
        return targetKey;
    }

    public void setTargetKey(String targetKey) {
        this.targetKey = targetKey;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public Bundle getBundle() {
        // Creates the Bundle lazily on first read so callers can put extras without a null check.
        // After setBundle(null), the next call yields a fresh empty Bundle.
        if(bundle == null){
            bundle = new Bundle();
        }
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public IntentType getType() {
        return type;
    }

    public void setType(IntentType type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ModuleBundler)) return false;

        ModuleBundler that = (ModuleBundler) o;

        // Compares names null-safely. The instanceof check also admits subclasses, so a
        // ServiceModuleBundler and a plain ModuleBundler with the same name compare equal.
        return name != null ? name.equals(that.name) : that.name == null;

    }

    @Override
    public int hashCode() {
        // Matches equals: a null name hashes to 0, so all null-named instances share a bucket.
        return name != null ? name.hashCode() : 0;
    }
}
