// Stand-in for ML Kit text recognition (com.google.mlkit:text-recognition). Plain: it finds no text.
package com.google.mlkit.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import java.io.Closeable;

public class TextRecognizer implements Closeable {

    public Task<Text> process(InputImage image) {
        return Tasks.forResult(Text.empty());
    }

    @Override
    public void close() {
    }
}
