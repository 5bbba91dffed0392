// Stand-in for the data-binding runtime, which no registry serves: activity_main's binding,
// <package>.databinding.ActivityMainBinding, gets each field's view by its id.
package android.databinding;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

/**
 * Unlike the library, which maps layouts to generated binding code, this stub finds the binding
 * class by reflection from the layout's package and name.
 */
public class DataBindingUtil {

  public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
    final T binding = inflate(activity.getLayoutInflater(), layoutId, null, false);
    activity.setContentView(binding.getRoot());
    return binding;
  }

  @SuppressWarnings("unchecked")
  public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
    final View root = inflater.inflate(layoutId, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    final Resources res = root.getResources();
    final String pkg = res.getResourcePackageName(layoutId);
    final StringBuilder name = new StringBuilder(pkg).append(".databinding.");
    for (String part : res.getResourceEntryName(layoutId).split("_")) {
      name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
    }
    try {
      final T binding = (T) Class.forName(name.append("Binding").toString()).getConstructor().newInstance();
      binding.root = root;
      // Generated bindings camel-case id names, but here each public field gets the view whose id
      // name equals the field name exactly.
      for (Field field : binding.getClass().getFields()) {
        field.set(binding, root.findViewById(res.getIdentifier(field.getName(), "id", pkg)));
      }
      return binding;
    }
    catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
  }
}
