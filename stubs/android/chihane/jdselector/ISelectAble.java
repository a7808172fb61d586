// Stand-in for JDAddressSelector's ISelectAble (chihane.jdselector), written for this project.
package chihane.jdselector;

public interface ISelectAble {
    String getName();

    int getId();

    Object getArg();
}
