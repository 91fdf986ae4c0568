/*
 * Exposes the web endpoints that list, reorder, create, modify and delete IDCAs held in
 * platform.dcas, plus one that persists app settings. Every endpoint calls requireConsole before
 * reading the manager. Create, update, delete and saveSettings call platform.saveSettings once
 * their change has succeeded. Replies come from toDcaList, which numbers entries by list position,
 * or from applyMembers, which resolves channel references before replacing a Dca's members.
 * Checked exceptions escape as unchecked through sneakyThrow.
 */
package blob.webapi;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import blob.web.Permission;
import blob.web.Param;
import blob.http.Request;
import blob.http.Response;
import blob.apidoc.ApiOperation;

public final class DcaApi extends ApiModule {
    
    @ApiOperation
    (
        title = "Returns all IDCAs",
        description = "This will return all currently defined IDCAs",
        response = blob.dto.DcaDto.DcaListDto.class
    )
    public final Response listDcas(Request r) {
        this.requireConsole();
        
        blob.dca.DcaManager dcas = this.platform.dcas;
        // The reply holds every entry, numbered from 0 by its current list position.
        return r.newResponse().json(toDcaList(dcas));
    }
    
    @ApiOperation
    (
        title = "Updates the IDCAs order",
        description = "This will update the position of the IDCAs. The given list represents the source indices of the existing IDCAs",
        response = blob.dto.DcaDto.DcaListDto.class
    )
    @Permission(value = "write")
    public final Response reorderDcas(Request r, blob.dto.DcaOrderDto msg) {
        // The try/catch lets checked exceptions such as ApiException leave this method undeclared,
        // through sneakyThrow.
        try {
            this.requireConsole();
            
            blob.dca.DcaManager dcas = this.platform.dcas;
            
            // check length
            if (dcas.entries.size() != msg.newIndices.size()) {
                throw new blob.errors.ApiException("Requires " + dcas.entries.size() + " indices");
            }
            
            // check contents
            List<Integer> indices = new ArrayList<>(msg.newIndices);
            indices.sort(Comparator.comparingInt((Integer i) -> i));
            
            // A valid list sorts to 0..n-1. With 3 entries, [2,0,1] sorts to [0,1,2] and passes;
            // [0,0,2] sorts to [0,0,2] and fails at i=1 with "Index 1 is missing"; [-1,0,1] fails
            // at i=0.
            for (int i = 0; i < indices.size(); i++) {
                if (indices.get(i) != i) {
                    throw new blob.errors.ApiException("Index " + i + " is missing");
                }
            }
            
            // reorder
            dcas.reorder(msg.newIndices);
            
            return r.newResponse().json(toDcaList(dcas));
        } catch (Throwable t) { throw sneakyThrow(t); }
    }
    
    @ApiOperation
    (
        title = "Creates a new IDCA",
        description = "This will add a new IDCA with the given members." +
            "Afterwards the new IDCA will appear in the data tree as 'idca.X' where X is the index of the newly created IDCA returned in the reply.",
        response = blob.dto.DcaDto.class
    )
    @Permission(value = "write")
    public final Response createDca(Request r, blob.dto.DcaMembersDto msg) {
        this.requireConsole();
        
        blob.dca.DcaManager dcas = this.platform.dcas;
        
        // The entry is created before its members are known, so the catch below must remove it
        // again if applyMembers fails.
        blob.dca.Dca dca = dcas.create();
        blob.dto.DcaDto response;
        try {
            response = this.applyMembers(dca, msg.members);
        } catch (Throwable t) {
            // a request that fails leaves no new IDCA behind
            dcas.remove(dca);
            throw sneakyThrow(t);
        }
        // create() appends, so the new entry is the last one.
        response.index = dcas.entries.size() - 1;
        
        // Only reached when applyMembers succeeded, so a failed create saves nothing.
        this.platform.saveSettings();
        
        return r.newResponse().json(response);
    }
    
    @ApiOperation
    (
        title = "Modifies a IDCA",
        description = "Modifies the members of an existing IDCA with the given index.",
        response = blob.dto.DcaDto.class
    )
    @Permission(value = "write")
    public final Response updateDca(Request r,
        @Param(value = "index") int index,
        blob.dto.DcaMembersDto msg
    ) {
        try {
            this.requireConsole();
            
            blob.dca.DcaManager dcas = this.platform.dcas;
            
            // Rejects any index outside 0..size-1, e.g. index 3 when there are 3 entries.
            if (index < 0 || index >= dcas.getEntries().size()) {
                throw new blob.errors.ApiException("Invalid index");
            }
            
            blob.dca.Dca dca = dcas.entries.get(index);
            // If a reference fails to resolve, applyMembers throws before clearing members, so
            // this Dca and the saved settings stay as they were.
            blob.dto.DcaDto data = this.applyMembers(dca, msg.members);
            data.index = index;
            // The reply's members are read back from the Dca after the change.
            data.members = dca.describe().members;
            
            this.platform.saveSettings();
            
            return r.newResponse().json(data);
        } catch (Throwable t) { throw sneakyThrow(t); }
    }
    
    @ApiOperation(
        title = "Deletes an IDCA",
        description = "This will delete the existing IDCA with the given index. Note that this might change the index of all IDCAs after the given index."
    )
    @Permission(value = "write")
    public final Response deleteDca(Request r,
        @Param(value = "index") int index
    ) {
        try {
            this.requireConsole();
            
            blob.dca.DcaManager dcas = this.platform.dcas;
            
            if (index < 0 || index >= dcas.getEntries().size()) {
                throw new blob.errors.ApiException("Invalid index");
            }
            blob.dca.Dca dca = dcas.entries.get(index);
            // Removing shifts every later entry down by one position, so their indices in
            // toDcaList change.
            dcas.remove(dca);
            
            this.platform.saveSettings();
            
            return r.newResponse().json(null);
        } catch (Throwable t) { throw sneakyThrow(t); }
    }
    
    @ApiOperation
    (
        title = "Saves the current app settings",
        description = "This will persist all app settings"
    )
    @Permission(value = "write")
    public final Response saveSettings(Request r) {
        this.requireConsole();
        
        this.platform.saveSettings();
        
        return r.newResponse().json(null);
    }
    
    // Helpers --------------------------------------------
    
    public static blob.dto.DcaDto.DcaListDto toDcaList(blob.dca.DcaManager dcas) {
        blob.dto.DcaDto.DcaListDto dto = new blob.dto.DcaDto.DcaListDto();
        
        int index = 0;
        for (blob.dca.Dca dca : dcas.entries) {
            blob.dto.DcaDto d = new blob.dto.DcaDto();
            d.members = dca.describe().members;
            d.index = index++;

            dto.dcas.add(d);
        }
        
        return dto;
    }
    
    /**
     * Works in two passes: the first resolves every reference into channels, the second clears the
     * Dca and adds each channel together with its reference.
     */
    private blob.dto.DcaDto applyMembers(blob.dca.Dca dca, List<blob.reference.ChannelReference> members) {
        try {
            // Every reference is resolved before the existing members are cleared, so a failing
            // reference leaves the Dca as it was, and settings are not saved on that path.
            List<blob.channel.Channel> channels = new ArrayList<>();
            for (blob.reference.ChannelReference member : members) {            
                try {
                    // References are resolved against the connected console's channel config; each
                    // success adds one channel, keeping channels index-aligned with members.
                    channels.add(member.resolve(this.console.config.channels, console));
                } catch (blob.reference.ChannelReference.NotFoundException | blob.reference.ChannelReference.InvalidException ex) {
                    // Only NotFoundException and InvalidException are turned into an ApiException
                    // carrying their message; any other failure propagates unchanged.
                    throw new blob.errors.ApiException("Could not resolve channel: " + ex.getMessage());
                }
            }
            dca.clearMembers();
            // Uses the same index into channels and members, which holds because the first pass
            // added exactly one channel per member.
            for (int i = 0; i < members.size(); i++)
                dca.addMember(this.console, channels.get(i), members.get(i));
            
            blob.dto.DcaDto response = new blob.dto.DcaDto();
            response.members = dca.describe().members;
            
            return response;
        } catch (Throwable t) { throw sneakyThrow(t); }
    }
    
    // rethrows the given throwable unchanged, without declaring checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T { throw (T) t; }
    
}
