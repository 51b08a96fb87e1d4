/*
 * Reads a device identifier from the Samsung device ID service with one raw Binder call.
 * getDeviceId binds, wraps the binder in DeviceIdProxy, and unbinds in the finally block. It
 * returns null if binding fails, the wait is interrupted, or the call raises a RemoteException.
 */
package app.device;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class SamsungIdProvider implements OaidProvider
{
    @Override
    public String getDeviceId(Context context)
    {
        Intent intent = new Intent();
        intent.setClassName("com.samsung.android.deviceidservice",
            "com.samsung.android.deviceidservice.DeviceIdService");
        RemoteConnection serviceConnection = new RemoteConnection();

        if (context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE))
        {
            try
            {
                DeviceIdProxy dip = new DeviceIdProxy(serviceConnection.getBinder());
                return dip.queryId();
            } catch (InterruptedException | RemoteException e)
            {
                // Restores the interrupt flag so callers still see the interruption.
                if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            } finally
            {
                context.unbindService(serviceConnection);
            }
        }

        return null;
    }

    public static final class DeviceIdProxy implements IInterface
    {
        public final IBinder remote;

        public DeviceIdProxy(IBinder remote)
        {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder()
        {
            return remote;
        }

        public String queryId() throws RemoteException
        {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try
            {
                // The interface token must match the descriptor the service checks, or the call is
                // rejected.
                data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                remote.transact(1, data, reply, 0);
                // Rethrows any exception the service wrote into the reply before the string is
                // read.
                reply.readException();
                return reply.readString();
            } finally
            {
                // Both parcels are recycled even when transact or readException throws.
                data.recycle();
                reply.recycle();
            }
        }
    }
}
