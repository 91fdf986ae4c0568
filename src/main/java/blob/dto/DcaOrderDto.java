/*
 * New DCA indices, in a list that starts empty.
 */
package blob.dto;

import blob.annotation.Exposed;

import java.util.ArrayList;
import java.util.List;

public class DcaOrderDto {
    @Exposed
    public List<Integer> newIndices = new ArrayList<>();
}
