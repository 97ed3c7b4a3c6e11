// Stand-in for the maker's SDK (see in.co.cc.nsdk.NAZARASDK).
package in.co.cc.nsdk.network.observers;

public interface InitApiObserver {
    void onApiInit(boolean success, String api_from);
}
