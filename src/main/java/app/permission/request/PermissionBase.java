/*
 * Declares an abstract fragment base that adds nothing to BaseFragment.
 */
package app.permission.request;

import app.base.BaseFragment;

public abstract class PermissionBase extends BaseFragment {
}
