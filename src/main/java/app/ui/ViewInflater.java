/*
 * Creates views for layout inflation: AppCompat versions of common widgets through overridable
 * factory methods, and other view classes by reflection. createView looks up a (Context,
 * AttributeSet) constructor, caches it in a static map that all instances share, and calls it with
 * whatever the instance's constructorArgs array holds. The attribute arrays and class prefixes are
 * static tables held for callers.
 */
package app.ui;

import com.pellelio.autoclicker.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.lang.reflect.Constructor;

import androidx.collection.SimpleArrayMap;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;

public class ViewInflater {
    public static final Class[] constructorSignature = {Context.class, AttributeSet.class};
    public static final int[] onClickAttrs = {android.R.attr.onClick};
    public static final int[] accessibilityHeadingAttrs = {android.R.attr.accessibilityHeading};
    public static final int[] accessibilityPaneTitleAttrs = {android.R.attr.accessibilityPaneTitle};
    public static final int[] screenReaderFocusableAttrs = {android.R.attr.screenReaderFocusable};
    /**
     * Each prefix ends with a dot, as createView joins prefix and name by plain concatenation.
     */
    public static final String[] classPrefixes = {"android.widget.", "android.view.", "android.webkit."};
    public static final SimpleArrayMap constructorCache = new SimpleArrayMap();
    /**
     * Passed as-is to each reflective construction; createView never fills it.
     */
    public final Object[] constructorArgs = new Object[2];

    public AppCompatTextView createTextView(Context context, AttributeSet attributeSet) {
        return new AppCompatTextView(context, attributeSet);
    }

    public AppCompatButton createButton(Context context, AttributeSet attributeSet) {
        // Uses the theme's buttonStyle attribute as the default style.
        return new AppCompatButton(context, attributeSet, R.attr.buttonStyle);
    }

    public AppCompatCheckBox createCheckBox(Context context, AttributeSet attributeSet) {
        // Uses the theme's checkboxStyle attribute as the default style.
        return new AppCompatCheckBox(context, attributeSet, R.attr.checkboxStyle);
    }

    public AppCompatRadioButton createRadioButton(Context context, AttributeSet attributeSet) {
        return new AppCompatRadioButton(context, attributeSet);
    }

    public AppCompatAutoCompleteTextView createAutoCompleteTextView(Context context, AttributeSet attributeSet) {
        return new AppCompatAutoCompleteTextView(context, attributeSet);
    }

    // Constructors are cached under the unprefixed name; failures yield null.
    public final View createView(Context context, String name, String prefix) {
        SimpleArrayMap cache = constructorCache;
        Constructor constructor = (Constructor) cache.getOrDefault(name, null);
        try {
            if (constructor == null) {
                // Loads the class through the context's class loader without initializing it; e.g.
                // name "Button" with prefix "android.widget." loads android.widget.Button.
                constructor = Class.forName(prefix != null ? prefix.concat(name) : name, false, context.getClassLoader())
                        .asSubclass(View.class).getConstructor(constructorSignature);
                // The key has no prefix, so once "Button" is cached from "android.widget.", a
                // later call with "android.view." gets the same constructor.
                cache.put(name, constructor);
            }
            constructor.setAccessible(true);
            return (View) constructor.newInstance(constructorArgs);
        } catch (Exception e) {
            // A missing class, a non-View class, no matching constructor or a throwing constructor
            // all yield null, and nothing is cached when lookup fails.
            return null;
        }
    }
}
