// Stand-in for HMS com.huawei.hms.kit.awareness.barrier.BluetoothBarrier: a barrier on a Bluetooth device type staying in a connection status.
package com.huawei.hms.kit.awareness.barrier;

public class BluetoothBarrier extends AwarenessBarrier {
    private final int deviceType;
    private final int bluetoothStatus;

    private BluetoothBarrier(int deviceType, int bluetoothStatus) {
        this.deviceType = deviceType;
        this.bluetoothStatus = bluetoothStatus;
    }

    public static AwarenessBarrier keep(int deviceType, int bluetoothStatus) {
        return new BluetoothBarrier(deviceType, bluetoothStatus);
    }
}
