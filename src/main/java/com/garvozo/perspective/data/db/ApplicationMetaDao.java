package com.garvozo.perspective.data.db;

import java.util.List;

public interface ApplicationMetaDao {
    long insert(ApplicationMeta record);

    h.a.h_2<Long[]> getAllIds();

    h.a.h_2<List<ApplicationMeta>> findAllByGatewayId(long gid);

    /**
     * The unique index on (gatewayId, projectName) allows at most one match.
     */
    h.a.m_2<ApplicationMeta> findByGatewayIdAndProjectName(long gid, String projectName);

    h.a.m_2<ApplicationMeta> findById(long id);

    int delete(ApplicationMeta record);

    void deleteById(long id);

    /**
     * Call this before deleting the gateway, because these rows block that delete.
     */
    void deleteByGatewayId(long gid);
}
