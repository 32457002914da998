/*
 * Empty interface that BaseFragment implements, with no methods required.
 */
package co.th.muangthaileasing.mtls.base;

public interface IBaseFragment {
}
