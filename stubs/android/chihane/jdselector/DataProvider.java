// Stand-in for JDAddressSelector's DataProvider (chihane.jdselector), written for this project.
package chihane.jdselector;

import java.util.List;

public interface DataProvider {
    void provideData(int currentDeep, int preId, int index, DataReceiver receiver);

    interface DataReceiver {
        void send(List<ISelectAble> data);
    }
}
