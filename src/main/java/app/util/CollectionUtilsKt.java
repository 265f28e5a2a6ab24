package app.util;

import g.a0.d.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class CollectionUtilsKt {
    @NotNull
    public static final Iterator<String> copyIterator(@NotNull final Iterator<String> $this$clone) {
        Intrinsics.d((Object)$this$clone, "$this$clone");
        final ArrayList<String> copy = new ArrayList<>();
        while ($this$clone.hasNext()) {
            final String next = $this$clone.next();
            copy.add(next);
        }
        final Iterator<? extends String> iterator = copy.iterator();
        Intrinsics.a((Object)iterator, "arrayListOf<String>().al\u2026       }\n    }.iterator()");
        return (Iterator<String>)iterator;
    }

    @NotNull
    public static final <T> List<List<T>> chunked(final List<? extends T> list, final int chunkSize) {
        final ArrayList result = new ArrayList();
        if (list != null && !list.isEmpty() && chunkSize > 0) {
            if (list.size() <= chunkSize) {
                result.add(list);
            }
            else {
                int chunkCount;
                if (list.size() % chunkSize == 0) {
                    chunkCount = list.size() / chunkSize;
                }
                else {
                    chunkCount = list.size() / chunkSize + 1;
                }
                int i = 0;
                while (i < chunkCount) {
                    int start;
                    int end;
                    if (i < chunkCount - 1) {
                        start = chunkSize * i;
                        end = (i + 1) * chunkSize;
                    }
                    else {
                        start = chunkSize * i;
                        end = list.size();
                    }
                    result.add(list.subList(start, end));
                    i++;
                }
            }
        }
        return result;
    }
}
