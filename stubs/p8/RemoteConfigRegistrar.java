// Stand-in for Firebase Remote Config's component registrar (not served): lets FirebaseApp hand out
// the remote config component. Named in the manifest's ComponentDiscoveryService meta-data.
package p8;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.Dependency;

import java.util.Collections;
import java.util.List;

public final class RemoteConfigRegistrar implements ComponentRegistrar {
    @Override
    public List<Component<?>> getComponents() {
        return Collections.singletonList(Component.builder(n_2.class)
                .add(Dependency.required(Context.class))
                .factory(container -> new n_2(container.get(Context.class)))
                .build());
    }
}
