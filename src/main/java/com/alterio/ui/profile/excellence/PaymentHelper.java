package com.alterio.ui.profile.excellence;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.alterio.R;

import java.util.Arrays;
import java.util.List;

public class PaymentHelper {

  /**
   * Return the string error associated the code error
   */
  public static String getMessageErrorPayment(Context context, int codeError) {
    // getIdentifier returns 0 when no string resource has that name. For example, code 404 looks
    // up promotional_code_error_404.
    int errorIdentifier = context.getResources()
        .getIdentifier("promotional_code_error_" + codeError, "string", context.getPackageName());
    return errorIdentifier != 0 ? context.getResources().getString(errorIdentifier)
        // If the string has not been assigned, some general error message is displayed
        : context.getString(R.string.promotional_code_error_400);
  }

  /**
   * Returns true, after showing a short toast, when the code is null or empty. Returns false
   * otherwise.
   */
  public static boolean checkIfCodeIsEmptyAndAlert(@Nullable String userCode, Context context) {
    if (userCode == null || TextUtils.isEmpty(userCode)) {
      Toast.makeText(context, "rellena el codigo promocional", Toast.LENGTH_SHORT)
          .show();
      return true;
    }
    return false;
  }

  /**
   * Get the list of plans
   *
   * @return List of String
   */
  public static List<String> getMapValuesPlans() {
    // The index in this list is the plan position used by getNamePlanSelected: 0 monthly, 1
    // quarterly, 2 yearly.
    return Arrays.asList("monthly", "quarterly", "yearly");
  }

  /**
   * A position outside 0 to 2 throws IndexOutOfBoundsException.
   */
  public static String getNamePlanSelected(int position) {
    return PaymentHelper.getMapValuesPlans().get(position);
  }
}
