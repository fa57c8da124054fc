// Stand-in for the MVVM library's base view model (xyz.mxlei.mvvmx, not served here): an androidx
// AndroidViewModel bound to the Application.
package xyz.mxlei.mvvmx.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

public class BaseViewModel extends AndroidViewModel {
    public BaseViewModel(@NonNull Application application) {
        super(application);
    }
}
