/*
 * Reports whether the device runs Android 13 (API 33) or a preview of it, computed once through a
 * lazy property. The init block first calls SdkExtensions.getExtensionVersion for several levels,
 * each call guarded by SDK_INT >= 30.
 */
package app.compat

import android.os.Build
import android.os.ext.SdkExtensions
import java.util.Locale

object BuildCompat
    {

        init
        {
            // Queries the SDK extension versions for these levels once, on first use
            if (Build.VERSION.SDK_INT >= 30)
            {
                SdkExtensions.getExtensionVersion(30)
            }
            if (Build.VERSION.SDK_INT >= 30)
            {
                SdkExtensions.getExtensionVersion(31)
            }
            if (Build.VERSION.SDK_INT >= 30)
            {
                SdkExtensions.getExtensionVersion(33)
            }
            if (Build.VERSION.SDK_INT >= 30)
            {
                SdkExtensions.getExtensionVersion(1000000)
            }
        }

        val isAtLeastT by lazy()
        {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            {
                true
            }
            else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2 && "REL" != Build.VERSION.CODENAME && Build.VERSION.CODENAME.uppercase(Locale.ROOT) >= "Tiramisu".uppercase(Locale.ROOT))
            {
                // Preview case: on API 32 with a non-release codename, the uppercased codename is
                // compared as text, so "Tiramisu" gives "TIRAMISU" >= "TIRAMISU", which is true.
                true
            }
            else
            {
                false
            }
        }

    }
