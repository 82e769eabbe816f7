/*
 * Listens to the navigation parameter model and, on any change, calls NavigationView.access$100 on
 * its view whatever the changes were.
 */
package annotation.actions;

import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;

class NavigationViewListener implements ModelListener<NavigationParameter> {
    final NavigationView owner;

    NavigationViewListener(NavigationView owner) {
        this.owner = owner;
    }

    @Override
    public void modelChanged(Model<NavigationParameter> source, ChangeSet<NavigationParameter> changes) {
        NavigationView.access$100(owner);
    }
}
