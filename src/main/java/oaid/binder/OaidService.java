/*
 * Binder interface for an OAID service. asInterface turns an IBinder into an OaidService: it
 * returns null for null, returns the local object when the binder is in the same process, and
 * otherwise wraps the binder in an OaidProxy, which declares no calls beyond asBinder.
 */
package oaid.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface OaidService extends IInterface {

    abstract class OaidStub extends Binder implements OaidService {
        public static OaidService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns non-null only for a binder in this process that was
            // registered under this exact descriptor.
            IInterface iInterface = obj.queryLocalInterface("com.hihonor.cloudservice.oaid.IOAIDService");
            if (iInterface != null && iInterface instanceof OaidService) {
                return (OaidService) iInterface;
            }
            return new OaidProxy(obj);
        }

        public static class OaidProxy implements OaidService {
            public IBinder remote;

            public OaidProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }
    }

}
