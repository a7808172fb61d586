// Stand-in for JDAddressSelector's SelectedListener (chihane.jdselector), written for this project.
package chihane.jdselector;

import java.util.ArrayList;

public interface SelectedListener {
    void onAddressSelected(ArrayList<ISelectAble> selectAbles);
}
