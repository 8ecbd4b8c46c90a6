/*
 * Lets a LayoutInflater build views by reflection from classes in this factory's own package. The
 * tag name is prefixed with the package, loaded, and its (Context, AttributeSet) constructor
 * invoked. Any failure returns null so the inflater falls back to its own creation.
 */
package com.evtato.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.reflect.Constructor;

public class IMInflaterFactory implements LayoutInflater.Factory {
    private final ClassLoader classLoader = getClass().getClassLoader();
    private static final String packageName = IMInflaterFactory.class.getPackage().getName() + ".";

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // A plain tag such as FrameLayout resolves to this package's FrameLayout rather than the
        // platform class.
        name = packageName + name;
        try {
            Constructor mConstructor = classLoader.loadClass(name).getConstructor(new Class[]{Context.class, AttributeSet.class});
            if (mConstructor != null) {
                return (View) mConstructor.newInstance(new Object[]{context, attrs});
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
