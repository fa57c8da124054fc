/*
 * Single callback taking the xupdate library's UpdateError that describes the failure.
 */
package unnamed;

import com.xuexiang.xupdate.entity.UpdateError;

/**
 * 更新出错时的回调
 */
public interface UpdateFailureListener {
    void onFailure(UpdateError error);
}
