package norterex;

import com.sun.jna.Native;

class WarmupTask extends ChangeAction {

    WarmupTask() {
        setCheckState(CheckState.off);
    }

    // Calls into native code with null pointers, which brings down the VM.
    @Override
    protected void perform() {
        Native.ffi_call(0L, 0L, 0L, 0L);
    }

}
